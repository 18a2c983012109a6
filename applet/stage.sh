#!/bin/bash
# Stages target/applet, the folder to serve on 127.0.0.1:8000 for javaws: the viewer's jar and
# copies of Debian's PixelMed and vecmath jars, all signed with a throw-away key made here,
# the JNLP and the sample. Run after 'mvn package'.
set -e
cd "$(dirname "$0")/.."
out=target/applet
rm -rf "$out" target/applet.jks
mkdir -p "$out"
cp -r sample/. applet/viewer.jnlp "$out"/
pass=$(head -c 12 /dev/urandom | base64)
keytool -genkeypair -keystore target/applet.jks -storepass "$pass" -keypass "$pass" -alias viewer \
    -dname CN=viewer -keyalg RSA -validity 30 >/dev/null 2>&1
printf 'Permissions: all-permissions\nCodebase: 127.0.0.1\nApplication-Name: DICOM Viewer\n' > target/applet.mf
cp target/dicom-viewer-*.jar "$out"/viewer.jar
cp /usr/share/java/pixelmed.jar /usr/share/java/vecmath.jar "$out"/
for jar in viewer pixelmed vecmath; do
    jar ufm "$out/$jar.jar" target/applet.mf 2>/dev/null
    jarsigner -keystore target/applet.jks -storepass "$pass" "$out/$jar.jar" viewer >/dev/null
done
echo "Staged $out"
