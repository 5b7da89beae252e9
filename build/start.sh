#!/usr/bin/env bash
# Starts the backend stand-in from stubs/, then launches the app from its launcher on Robolectric
# (build/../src/test/java/launch/StartApp.java): prints the activity it settles on, its visible
# texts, and saves a screenshot to target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")/.."
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
"$JAVA_HOME/bin/java" -cp "target/classes:$(cat target/classpath.txt)" stubs.backend.BackendServer 8787 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
mvn -q -B surefire:test -Dtest=StartApp -Dbackend.url=http://127.0.0.1:8787/ -Dtransliterate.url=http://127.0.0.1:8787/ -DtrimStackTrace=false
