#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes the R classes and the resource
# package (target/app.ap_) with Debian's aapt, its assets with Cordova's www/cordova.js.
# Runs in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
STAMP=$T/android.stamp
if [ -f "$STAMP" ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets $T/aar build/prepare-android.sh -newer "$STAMP" 2>/dev/null | head -1)" ]; then
    exit 0
fi
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ANDROID_ALL=$(find ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2 -name '*.jar' | head -1)
rm -rf $T/aar-x $T/generated-sources/r $T/android-extra
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/android-extra/res/values

RES_ARGS=()
PKGS=(com.quaviro.appcontainer bingo.link.cordovaruntime)
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d $T/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 2>/dev/null
    done
    if [ -d "$d/res" ]; then
        # Android 10's aapt does not know the <id name="x"/> shorthand
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
        RES_ARGS+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$pkg" in
        androidx.lifecycle.process|androidx.lifecycle.runtime|androidx.lifecycle.service|androidx.lifecycle.viewmodel.savedstate|"") continue ;;
    esac
    if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//./\/}/R\\$" || true)" != 0 ]; then
        PKGS+=("$pkg")
    fi
done

# Attributes newer than Debian's framework-res (API 29), with their real ids from android-all.
aapt dump resources $FRAMEWORK | sed -n 's/.*android:^\{0,1\}attr[a-z-]*\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > $T/android-extra/known.txt
{
    echo '<resources>'
    javap -constants -cp "$ANDROID_ALL" 'android.R$attr' | sed -n 's/.*static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' |
    while read -r name id; do
        grep -qx "$name" $T/android-extra/known.txt && continue
        printf '<attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"
    done
    echo '</resources>'
} > $T/android-extra/res/values/attrs.xml
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/android-extra/AndroidManifest.xml
aapt package -f -x -M $T/android-extra/AndroidManifest.xml -S $T/android-extra/res -I $FRAMEWORK -F $T/android-extra/extra.apk

# cordova.js of the Cordova framework's version (its AAR's), from the npm package cordova-android
CORDOVA_VERSION=$(basename $T/aar/framework-*.aar .aar | sed 's/^framework-//')
CORDOVA_WWW=$T/cordova-android-$CORDOVA_VERSION/assets/www
if [ ! -f $CORDOVA_WWW/cordova.js ]; then
    mkdir -p $CORDOVA_WWW
    npm pack --silent --pack-destination $T cordova-android@$CORDOVA_VERSION >/dev/null
    tar -xzOf $T/cordova-android-$CORDOVA_VERSION.tgz package/templates/project/assets/www/cordova.js > $CORDOVA_WWW/cordova.js.part
    mv $CORDOVA_WWW/cordova.js.part $CORDOVA_WWW/cordova.js
fi

ARGS=(package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml)
[ -d src/main/res ] && ARGS+=(-S src/main/res)
[ -d src/main/assets ] && ARGS+=(-A src/main/assets)
ARGS+=(-A $(dirname $CORDOVA_WWW))
extra=$(IFS=:; echo "${PKGS[*]}")
aapt "${ARGS[@]}" "${RES_ARGS[@]}" -I $FRAMEWORK -I $T/android-extra/extra.apk \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/app.ap_ 2>&1 | { grep -v 'ResourceType W\|Package not found for resource' || true; }
touch "$STAMP"
