package tools.devpulse.byterelay.net

import retrofit2.http.Body
import retrofit2.http.POST

/** Retrofit client for sign-up, login and the token lifecycle; these calls carry no bearer token. */
interface AuthApi {
    @POST("v1/auth/signup")
    suspend fun signup(@Body req: SignupRequest): AuthResponse

    @POST("v1/auth/login")
    suspend fun login(@Body req: LoginRequest): AuthResponse

    @POST("v1/auth/refresh")
    suspend fun refresh(@Body req: RefreshRequest): RefreshResponse

    @POST("v1/auth/logout")
    suspend fun logout(@Body req: RefreshRequest): StatusResponse
}
