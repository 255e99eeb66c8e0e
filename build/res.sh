#!/bin/bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied to
# target/aar: classes into target/classes (androidx.test:monitor's into target/test-classes).
# Rewrites the libraries' res/ for Debian's aapt, which knows attributes up to API 29,
# then builds R.java and target/resources.apk and points Robolectric at them.
set -e
cd "$(dirname "$0")/.."
X=target/aarx R=target/generated-sources/r
rm -rf $X $R && mkdir -p $X $R target/classes target/test-classes/com/android/tools
res=() pkgs=
for aar in target/aar/*.aar; do
  d=$X/$(basename $aar .aar); unzip -qo $aar -d $d
  out=target/classes; case $d in */monitor-*) out=target/test-classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  [ $out = target/classes ] || continue
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -d $d/res ] && res+=(-S $d/res)
done
# Rewrites: drop -vNN folders above 29; inline <macro>; N% dimens become fractions;
# <id> becomes <item type="id">; strip android:lStar (API 31); no format= on android: attrs;
# "@id/" becomes "@+id/" outside values.
find $X/*/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
find $X/*/res -name '*.xml' -exec perl -0pi -e '
  BEGIN { for my $p (grep m{/values[^/]*/}, @ARGV) { open my $h, "<", $p; local $/; $_ = <$h>;
    $m{$1} = $2 while /<macro name="([^"]+)">(.*?)<\/macro>/sg; $f{$1} = 1 while /<dimen name="([^"]+)">[\d.]+%</g } }
  s/\s*<macro name="[^"]+">.*?<\/macro>//sg; 1 while s/\@macro\/(\w+)/$m{$1}/g;
  s/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/<item name="$1" type="fraction">$2<\/item>/g;
  s/\@dimen\/(\w+)/$f{$1} ? "\@fraction\/$1" : $&/ge;
  s/<id name=/<item type="id" name=/g; s/\s*<attr name="android:lStar"\/>//g; s/\s*android:lStar="[^"]*"//g;
  s/(<attr)( format="[^"]*")( name="android:[^"]*")/$1$3/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
  s/"\@id\//"\@+id\//g if $ARGV !~ m{/values[^/]*/};
' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J $R -F target/resources.apk
# androidx.core reads ColorStateListItem_android_lStar: give it lStar's index.
find $R -name R.java -exec perl -pi -e \
  's/(int ColorStateListItem_lStar = (\d+);)/$1 public static final int ColorStateListItem_android_lStar = $2;/' {} +
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.daldaro\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.apk" > target/test-classes/com/android/tools/test_config.properties
