#!/usr/bin/env bash
# Runs at generate-sources: puts the classes of each AAR on the class path, makes R with
# Debian's aapt (app, xphonesdk and AAR packages) and the resources apk Robolectric loads,
# generates the protobuf classes, and lists the Kotlin files in the build.
set -euo pipefail
base=$1; target=$2; pom=${3:-$1/pom.xml}
fw=/usr/share/android-framework-res/framework-res.apk
x=$target/aar-x
mkdir -p "$target/tmp" "$x" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-sources/proto"
extra=()
ress=()
for scope in compile test; do
  [ -d "$target/aar/$scope" ] || continue
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar); d=$x/$name
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && unzip -q -o "$aar")
      if [ "${name%%-*}" = jiaozivideoplayer ]; then
        # the player still names three support-library classes (android.support.v7): point them at androidx
        printf 'rule android.support.v7.app.** androidx.appcompat.app.@1\nrule android.support.v7.view.** androidx.appcompat.view.@1\n' > "$d/jarjar.txt"
        java -cp "$(echo "$target"/jarjar/*.jar | tr ' ' :)" org.pantsbuild.jarjar.Main process "$d/jarjar.txt" "$d/classes.jar" "$d/classes-x.jar"
        mv "$d/classes-x.jar" "$d/classes.jar"
      fi
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$out"
      done
      if [ -d "$d/res" ]; then
        # aapt v1 mends: <id name> in values, android: attr formats in styleables, forward @id refs
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
    fi
    [ "$scope" = compile ] || continue
    if [ -d "$d/res" ]; then ress+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
pk=$(IFS=:; echo "com.garretix.xphonesdk:${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${ress[@]}" \
  -I "$fw" --extra-packages "$pk" -F "$target/resources.ap_"
# Kotlin gets only the app's own R classes as Java sources: with the AARs' R (packages androidx.core,
# androidx.appcompat, ...) among its Java sources it cannot see nested classes of those libraries.
rm -rf "$target/generated-sources/r-kt"; mkdir -p "$target/generated-sources/r-kt/com"
cp -r "$target/generated-sources/r/com/garretix" "$target/generated-sources/r-kt/com/"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.garretix.easygame
P
if compgen -G "$base/src/main/proto/*.proto" > /dev/null; then
  protoc -I"$base/src/main/proto" --java_out="$target/generated-sources/proto" "$base"/src/main/proto/*.proto
fi
# Kotlin files of the build: every .kt except those the pom's compiler excludes name
rm -rf "$target/kt-src"; mkdir -p "$target/kt-src"
excl=$(sed -n '/<!-- kept out -->/,/<!-- end kept out -->/s#.*<exclude>\(.*\)</exclude>.*#\1#p' "$pom")
(cd "$base/src/main/java" && find . -name '*.kt' | sed 's#^\./##') | while read -r f; do
  if ! grep -qxF "$f" <<<"$excl"; then mkdir -p "$target/kt-src/$(dirname "$f")"; ln -sf "$base/src/main/java/$f" "$target/kt-src/$f"; fi
done
