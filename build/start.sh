#!/usr/bin/env bash
# Starts the app: MainActivity under Robolectric (the Android host here), with the backend
# stand-in stubs/backend.py on loopback. Usage: bash build/start.sh [PHONE]
set -euo pipefail
cd "$(dirname "$0")/.."
graphics=LEGACY
[ "$(uname -m)" = x86_64 ] && graphics=NATIVE
mvn -B -q test -Dtest=StartApp -Dphone="${1:-}" -Drobolectric.graphicsMode=$graphics
