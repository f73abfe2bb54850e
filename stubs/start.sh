#!/usr/bin/env bash
# Builds version B and opens a page in the host stand-in (stubs/java/host/AppletHost.java), with
# the upload server stand-in (stubs/java/host/UploadServer.java) on 127.0.0.1:8765 serving
# stubs/example and saving what it receives under target/received.
# Usage: stubs/start.sh [page.html] [script.txt]
set -euo pipefail
cd "$(dirname "$0")/.."
page="${1:-stubs/example/index.html}"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
flags="--add-exports java.desktop/sun.awt.shell=ALL-UNNAMED --add-exports java.desktop/com.sun.imageio.plugins.bmp=ALL-UNNAMED --patch-module=jdk.jsobject=target/jsobject-patch --add-reads jdk.jsobject=java.desktop"
java -cp "$cp" host.UploadServer 8765 stubs/example target/received &
server=$!
trap 'kill $server' EXIT
run=()
if [ -z "${DISPLAY:-}" ]; then run=(xvfb-run -a); fi
"${run[@]}" java $flags -cp "$cp" host.AppletHost "$page" "${@:2}"
