#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (their classes into
# target/classes, where javac and surefire see them), then links the app's resources with
# the AARs' res through Debian's aapt: target/generated-sources/r holds R, target/resources.ap_ the
# binary resources Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/aar-x" "$t/generated-sources/r"
res=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -qo "../../aar/$name.aar")
    [ -f "$dir/classes.jar" ] && (cd "$t/classes" && unzip -qo "../aar-x/$name/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$t/classes" && unzip -qo "../../$jar" -x 'META-INF/*' || [ $? -eq 11 ]); done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# aapt writes a Manifest.java for declared permissions; the first commit holds its own.
rm -f "$t/generated-sources/r/com/zenrilor/supermarket/Manifest.java"
# the replacement server's self-signed certificate (stubs/server), for the names in stubs/hosts
if [ ! -f "$t/server.jks" ]; then
  san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/hosts)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "san=$san,ip:127.0.0.1" -keystore "$t/server.jks" -storepass changeit -keypass changeit -noprompt
fi
