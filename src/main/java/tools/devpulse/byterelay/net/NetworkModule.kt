package tools.devpulse.byterelay.net

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import tools.devpulse.byterelay.data.TokenStore

/**
 * Builds the API clients on [baseUrl]. API and socket calls carry the stored access token as a
 * Bearer header, and any 401 they get calls [onLogout]; auth calls carry neither.
 */
class NetworkModule(
    private val baseUrl: String,
    private val tokens: TokenStore,
    private val onLogout: () -> Unit,
) {
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val plain = OkHttpClient()
    private val authed = plain.newBuilder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        tokens.accessToken()?.let { request.header("Authorization", "Bearer $it") }
        chain.proceed(request.build()).also { if (it.code == 401) onLogout() }
    }.build()

    private fun retrofit(client: OkHttpClient) = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    fun buildAuthApi(): AuthApi = retrofit(plain).create(AuthApi::class.java)

    fun buildByteRelayApi(): ByteRelayApi = retrofit(authed).create(ByteRelayApi::class.java)

    fun buildConversationSocket() = ConversationSocket(baseUrl, tokens::accessToken, authed)
}
