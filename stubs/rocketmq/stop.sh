#!/usr/bin/env bash
# Stops the name server and proxy that start.sh beside this file started.
H=${ROCKETMQ_HOME:-$(cd "$(dirname "$0")" && pwd)/target/rocketmq}
for pid in "$H/proxy.pid" "$H/namesrv.pid"; do
    [ -f "$pid" ] && kill "$(cat "$pid")" 2>/dev/null && rm -f "$pid"
done
true
