#!/usr/bin/env bash
# Stops the stand-ins that stubs/start.sh started, by the pids it wrote to target/stub-*.pid.
cd "$(dirname "$0")/.."
for f in target/stub-*.pid; do
  [ -f "$f" ] || continue
  pid=$(cat "$f")
  if kill "$pid" 2>/dev/null; then
    for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -f "$f"
done
