# Makes R (final ids) for the app and for the Android libraries from src/main/res and each AAR's res,
# and packs the resources and assets into target/resources.ap_ for Robolectric.
set -e
gen=target/generated-sources/r
mkdir -p "$gen"
libres=""; pkgs=""
for d in ../libs/target/aar/*; do
  [ -d "$d/res" ] || continue
  libres="$libres -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -J "$gen" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $libres --extra-packages "${pkgs#:}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
