#!/usr/bin/env bash
# Starts the program: the REST stand-in on 127.0.0.1 with the sample data (or the data file given),
# then the app in its host, Robolectric, until its first screen is up; prints the screen's texts and
# the path of its screenshot, then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")"
data=$(realpath "${1:-stubs/server/sample-data.json}")
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
url="http://127.0.0.1:$port"
mvn -B -q test-compile -Dserver.base.url="$url"
gson=$(find ~/.m2/repository/com/google/code/gson/gson/2.8.9 -name 'gson-2.8.9.jar')
java -cp "target/test-classes:$gson" com.cybenia.stub.RestServer "$port" "$data" stubs/server/assets &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=StartApp -Dserver.base.url="$url" -Dsurefire.failIfNoSpecifiedTests=false \
    -Dlogin="${LOGIN:-}" -Dpassword="${PASSWORD:-}"
