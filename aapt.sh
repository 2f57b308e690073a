# Unpacks each AAR (its classes into target/classes) and makes R.java and res.ap_ with Debian's aapt.
set -e
cd target
mkdir -p classes r
S= P=
for a in aars/*.aar; do
  d=${a%.aar}
  rm -rf $d
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m -J r -M ../src/main/AndroidManifest.xml -S ../src/main/res $S --auto-add-overlay \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F res.ap_
