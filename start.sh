#!/usr/bin/env bash
# The start: serves the stand-in SSP server on the address the manifest names, launches
# MainActivity under Robolectric, prints the Android log, then stops the server.
# ./start.sh        the demo app's start
# ./start.sh Game   the start, then the game's part (the mediation helper's *Proxy calls)
set -eu
cd "$(dirname "$0")"
url=$(grep -o 'BRIDETRA_ONLINE_URL" android:value="[^"]*' src/main/AndroidManifest.xml | cut -d'"' -f3)
address=${url#http://}
address=${address%%/*}
python3 -m http.server "${address##*:}" --bind "${address%:*}" -d stubs/ssp > /dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest="${1:-Start}" -Dsurefire.failIfNoSpecifiedTests=false
