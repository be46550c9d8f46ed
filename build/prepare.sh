#!/usr/bin/env bash
# Fetches the Android libraries (AARs) that pom.xml lists under the "aars" execution and unpacks
# each under target/aar/<artifactId>, where the build takes its classes.jar and res/ from.
# Maven cannot unpack an AAR itself, and resolves the classes.jar paths before any of its own steps.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q dependency:copy@aars
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  [ "$dir/classes.jar" -nt "$aar" ] && continue
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
done
