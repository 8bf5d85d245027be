#!/usr/bin/env bash
# Stops the name server and proxy that start.sh beside this file started, waiting until both are gone.
H=${ROCKETMQ_HOME:-$(cd "$(dirname "$0")" && pwd)/target/rocketmq}
for name in proxy namesrv; do
    [ -f "$H/$name.pid" ] || continue
    pid=$(cat "$H/$name.pid")
    kill "$pid" 2>/dev/null
    for _ in $(seq 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
    kill -9 "$pid" 2>/dev/null
    rm -f "$H/$name.pid"
done
true
