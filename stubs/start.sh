#!/usr/bin/env bash
# Starts the stand-ins in the background (stop them with stubs/stop.sh): the backend stand-in stubs/server on
# 127.0.0.1 ports 80, 8088 and 443 (ports below 1024 need root). Builds it with javac when its sources changed,
# makes its certificate (every name in stubs/hosts) and target/stub-truststore.jks holding it, writes its pid
# to target/stub-server.pid and waits until it answers. Its log: target/stub-server.log. STUB_DATA may name
# another data file than stubs/server/data.json. Also the chat server: Debian's prosody with
# stubs/prosody/prosody.cfg.lua on 127.0.0.1:5222, its data in target/prosody, its pid in target/stub-prosody.pid,
# its log in target/prosody.log. Both start empty, as the stand-in keeps its members in memory only.
set -eu
cd "$(dirname "$0")/.."
bash stubs/stop.sh
out=target/stub-server
mkdir -p $out
gson=$(sed -n '/<artifactId>gson<\/artifactId>/{n;s/.*<version>\(.*\)<\/version>.*/\1/p}' pom.xml)
[ -f $out/gson-$gson.jar ] || mvn -B -q dependency:copy -Dartifact=com.google.code.gson:gson:$gson -DoutputDirectory=$out
if [ ! -f $out/StubServer.class ] || [ -n "$(find stubs/server -name '*.java' -newer $out/StubServer.class)" ]; then
  javac -encoding UTF-8 -cp $out/gson-$gson.jar -d $out stubs/server/*.java
fi

rm -f target/stub-keystore.jks target/stub-truststore.jks target/stub-cert.pem
san=$(awk '!/^#/ && NF { printf "dns:%s,", $2 }' stubs/hosts)ip:127.0.0.1
keytool -genkeypair -noprompt -storetype JKS -keystore target/stub-keystore.jks -storepass changeit -keypass changeit \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext SAN=$san 2>/dev/null
keytool -exportcert -rfc -storetype JKS -keystore target/stub-keystore.jks -storepass changeit -alias stub \
  -file target/stub-cert.pem 2>/dev/null
keytool -importcert -noprompt -storetype JKS -keystore target/stub-truststore.jks -storepass changeit -alias stub \
  -file target/stub-cert.pem 2>/dev/null

rm -rf target/prosody && mkdir -p target/prosody
prosody --config stubs/prosody/prosody.cfg.lua -F > target/prosody.log 2>&1 < /dev/null &
echo $! > target/stub-prosody.pid

java -Dfile.encoding=UTF-8 -cp "$out:$out/gson-$gson.jar" StubServer "${STUB_DATA:-stubs/server/data.json}" target/stub-keystore.jks changeit \
  > target/stub-server.log 2>&1 < /dev/null &
echo $! > target/stub-server.pid
for i in $(seq 150); do
  grep -q 'stub server ready' target/stub-server.log && grep -q "Activated service 'c2s' on" target/prosody.log && exit 0
  kill -0 "$(cat target/stub-server.pid)" 2>/dev/null && kill -0 "$(cat target/stub-prosody.pid)" 2>/dev/null || break
  sleep 0.2
done
cat target/stub-server.log target/prosody.log >&2
echo "the backend stand-in or the chat server did not start" >&2
bash stubs/stop.sh
exit 1
