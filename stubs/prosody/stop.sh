#!/usr/bin/env bash
# Stops the chat server that stubs/prosody/start.sh started, by the pid it wrote to target/stub-prosody.pid.
cd "$(dirname "$0")/../.."
f=target/stub-prosody.pid
[ -f $f ] || exit 0
pid=$(cat $f)
if kill "$pid" 2>/dev/null; then
  for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
fi
rm -f $f
