#!/bin/bash
# Stand-in server for the app's API, IM, WeChat and update servers (src/StubServer.java).
# Usage: server.sh start|stop. Run as root (ports 80 and 443). start compiles into
# target/stub-server/classes, stops a previous instance, starts one JVM in the background
# (pid in target/stub-server/server.pid, log in target/stub-server/server.log) and waits until
# both ports answer.
set -e
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
OUT="$ROOT/target/stub-server"
PID="$OUT/server.pid"
LOG="$OUT/server.log"

stop() {
    [ -f "$PID" ] || return 0
    local pid; pid="$(cat "$PID")"
    if grep -qa StubServer "/proc/$pid/cmdline" 2>/dev/null; then
        kill "$pid"
        for _ in $(seq 50); do [ -d "/proc/$pid" ] || break; sleep 0.2; done
    fi
    rm -f "$PID"
}

answers() { # $1 = URL; any HTTP status counts as an answer
    [ "$(curl -sk -o /dev/null -w '%{http_code}' --max-time 2 "$1")" != "000" ]
}

start() {
    stop
    mkdir -p "$OUT/classes"
    javac -encoding UTF-8 -nowarn -d "$OUT/classes" "$ROOT"/stubs/server/src/*.java
    cd "$ROOT"
    nohup java -cp "$OUT/classes" StubServer </dev/null >"$LOG" 2>&1 &
    echo $! >"$PID"
    for _ in $(seq 150); do
        if grep -q "listening on" "$LOG" && answers http://127.0.0.1:80/ && answers https://127.0.0.1:443/; then
            echo "stand-in server up (pid $(cat "$PID"), log $LOG)"; return 0
        fi
        grep -qa StubServer "/proc/$(cat "$PID")/cmdline" 2>/dev/null || break
        sleep 0.2
    done
    echo "stand-in server did not start; log:" >&2; cat "$LOG" >&2; stop; return 1
}

case "$1" in
    start) start ;;
    stop) stop ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
