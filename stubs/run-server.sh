#!/usr/bin/env bash
# Compiles the stub server (stubs/server + the app's BodyEncoder/SignDigest) and runs it.
# Usage: bash stubs/run-server.sh [port]   (default 8790)
set -e
cd "$(dirname "$0")/.."
out=target/stub-server
rm -rf "$out"; mkdir -p "$out"
javac -encoding UTF-8 -d "$out" stubs/server/stubserver/*.java \
    src/main/java/com/sysavik/speed/network/BodyEncoder.java src/main/java/com/sysavik/speed/network/SignDigest.java
exec java -cp "$out" -Dstub.dir=stubs/server stubserver.StubServer "${1:-8790}"
