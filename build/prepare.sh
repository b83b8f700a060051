#!/bin/sh
# Called by the pom in generate-sources: unpacks the AARs that the pom copied, puts their classes into
# target/classes (the test AARs' into target/test-classes), makes R for the app and every library with
# Debian's aapt, and makes the stand-in server's TLS key (stubs/server) that the test and start JVMs trust.
set -e
target=$1
storepass=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for kind in aars test-aars; do
    for file in "$target/$kind"/*.aar; do
        [ -d "${file%.aar}" ] || unzip -qo "$file" -d "${file%.aar}"
    done
done
res=""
pkgs=""
for aar in "$target"/aars/*/; do
    [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res="$res -S $aar/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
    fi
done
for aar in "$target"/test-aars/*/; do
    [ -f "$aar/classes.jar" ] && (cd "$target/test-classes" && unzip -qo "$aar/classes.jar")
done
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res --auto-add-overlay \
    --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
if [ ! -f "$target/stub.p12" ]; then
    hosts=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) if ($i != "localhost") printf "%sdns:%s", (n++ ? "," : ""), $i }' "$base/stubs/hosts")
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=server.example \
        -ext "SAN=$hosts" -keystore "$target/stub.p12" -storetype PKCS12 -storepass "$storepass" -keypass "$storepass"
fi
