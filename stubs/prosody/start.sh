#!/usr/bin/env bash
# Starts the chat server (Debian's prosody, config stubs/prosody/prosody.cfg.lua) in the background on
# 127.0.0.1:5222; its data under target/prosody, its pid in target/stub-prosody.pid, its log in
# target/prosody.log. Waits until it listens. Stop it with stubs/prosody/stop.sh.
set -eu
cd "$(dirname "$0")/../.."
bash stubs/prosody/stop.sh
mkdir -p target/prosody
prosody --config stubs/prosody/prosody.cfg.lua -F > target/prosody.log 2>&1 < /dev/null &
echo $! > target/stub-prosody.pid
for i in $(seq 100); do
  grep -q "Activated service 'c2s' on" target/prosody.log && exit 0
  kill -0 "$(cat target/stub-prosody.pid)" 2>/dev/null || break
  sleep 0.2
done
cat target/prosody.log >&2
echo "the chat server did not start" >&2
bash stubs/prosody/stop.sh
exit 1
