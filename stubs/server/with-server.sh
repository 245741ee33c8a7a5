#!/usr/bin/env bash
# Runs a command (the tests, or the app) with the stand-in server (Server.java beside this file) up on
# port 443 of this machine, then stops it. The JVM that runs the app reaches it through the hosts file
# and trust store made here (see the surefire argLine in pom.xml); the app's URLs stay as written.
set -eu
cd "$(dirname "$0")"
mkdir -p tls
if [ ! -f tls/server.p12 ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext SAN=dns:api.example,dns:jobs-server.example -storetype PKCS12 -keystore tls/server.p12 \
    -storepass changeit -keypass changeit -noprompt
fi
echo "127.0.0.1 api.example jobs-server.example localhost" > tls/hosts
java Server.java 443 users.txt tls/server.p12 changeit &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  kill -0 $server || exit 1
  sleep 0.2
done
cd ../..
"$@"
