#!/usr/bin/env bash
# Maven puts no AAR on a class path: fetch each AAR the build needs, take its classes.jar out and
# install it into the local repository under the classifier "classes", which pom.xml asks for.
set -euo pipefail
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
for gav in org.xutils:xutils:3.5.0 \
           com.android.support:support-fragment:25.3.1 \
           com.android.support:support-compat:25.3.1 \
           com.android.support:support-core-ui:25.3.1 \
           com.android.support:support-core-utils:25.3.1 \
           com.android.support:support-media-compat:25.3.1 \
           androidx.test:monitor:1.8.0; do
  IFS=: read -r group artifact version <<<"$gav"
  jar=~/.m2/repository/${group//.//}/$artifact/$version/$artifact-$version-classes.jar
  [ -f "$jar" ] && continue
  mvn -q -B dependency:copy -Dartifact="$gav:aar" -DoutputDirectory="$work"
  unzip -q -o "$work/$artifact-$version.aar" classes.jar -d "$work/$artifact"
  mvn -q -B install:install-file -Dfile="$work/$artifact/classes.jar" -DgroupId="$group" \
      -DartifactId="$artifact" -Dversion="$version" -Dclassifier=classes -Dpackaging=jar \
      -DgeneratePom=false
done
