#!/usr/bin/env bash
# Builds the app and runs the tests; the client's server URL points at the REST stand-in that
# the tests start on a free port of 127.0.0.1.
set -euo pipefail
cd "$(dirname "$0")"
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
exec mvn -B test -Dserver.base.url="http://127.0.0.1:$port" "$@"
