#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/dependency
# (classes into target/classes, test AARs into target/test-classes) and makes R.java + resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target A=target/aar R=target/generated-sources/r M=target/AndroidManifest.xml
[ -f $T/resources.ap_ ] && [ -z "$(find pom.xml .ci/aar.sh src/main/AndroidManifest.xml src/main/res -newer $T/resources.ap_ | head -1)" ] && exit 0
rm -rf $A $R && mkdir -p $A $R $T/classes $T/test-classes
S=(-S src/main/res) P=() TM=()
for f in $T/dependency/*/*.aar; do
  d=$A/$(basename "$f" .aar) o=$T/classes
  [[ $f == */test/* ]] && o=$T/test-classes && TM+=("$d/AndroidManifest.xml")
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $o; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF
# aapt (v1) knows neither aapt2's <id name=".."/> nor android:lStar (API 31)
sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' -e '/<attr name="android:lStar"\/>/d' $A/*/res/values/values.xml
# the manifest aapt compiles (and Robolectric reads) also holds the test AARs' <application> children
python3 - $M src/main/AndroidManifest.xml "${TM[@]}" <<'PY'
import re, sys
app = lambda f: re.search(r'<application[^>]*?(/>|>(.*?)</application>)', re.sub(r'<!--.*?-->', '', open(f).read(), flags=re.S), re.S)
kids = ''.join((app(f) and app(f).group(2)) or '' for f in sys.argv[3:])
open(sys.argv[1], 'w').write(open(sys.argv[2]).read().replace('</application>', kids + '</application>', 1))
PY
aapt package -f -m --auto-add-overlay -M $M "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $R \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: give it the index of ColorStateListItem_lStar
find $R -name R.java -exec sed -i 's/^\( *public static final int ColorStateListItem_\)lStar *= *\([0-9]*\);/&\n\1android_lStar=\2;/' {} +
