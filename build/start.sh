#!/usr/bin/env bash
# Starts the app: MainActivity under Robolectric (the Android host here), with the backend
# stand-in stubs/backend.py on loopback; prints the first screen's text (and, on x86_64, saves
# it as target/start.png).
set -euo pipefail
cd "$(dirname "$0")/.."
graphics=LEGACY
[ "$(uname -m)" = x86_64 ] && graphics=NATIVE
mvn -B -q test -Dtest=StartApp -Drobolectric.graphicsMode=$graphics
