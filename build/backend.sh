#!/bin/bash
# Starts the backend stand-in (stubs/backend/Backend.java, HTTPS on 127.0.0.1:443) unless one already
# listens there, then writes BUILD_DIR/backend/truststore.jks (the listening server's certificate,
# password changeit) and links BUILD_DIR/backend/backend.log to its log (SMS codes are there).
# The server stops by itself once every process that asked for it (OWNER_PID, default: the caller,
# i.e. Maven) has ended; "stop" ends it at once.
# Usage: build/backend.sh start [BUILD_DIR] [OWNER_PID] | stop
set -eu
cd "$(dirname "$0")/.."
RUN=${BACKEND_RUN:-/tmp/belroza-backend}; PORT=${BACKEND_PORT:-443}   # another port: manual checks only
mkdir -p "$RUN"
up() { (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; }
if [[ ${1:-} == stop ]]; then
  [[ -f $RUN/pid ]] && kill "$(cat "$RUN/pid")" 2>/dev/null || true
  rm -f "$RUN/pid"; exit 0
fi
[[ ${1:-} == start ]] || { echo "usage: $0 start [BUILD_DIR] [OWNER_PID] | stop" >&2; exit 2; }
B=${2:-target}; OWNER=${3:-$PPID}
exec 9> "$RUN/lock"; flock 9   # one start at a time (several builds may run at once)
mkdir -p "$B/backend"
if up; then
  echo "$OWNER" >> "$RUN/owners"
else
  GSON=$( (tr ':' '\n' 2>/dev/null < "$B/classpath.txt" || ls ~/.m2/repository/com/google/code/gson/gson/*/gson-*.jar) | grep '/gson-[0-9.]*\.jar$' | tail -1)
  rm -f "$RUN/keystore.p12"
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.parking.example \
    -ext SAN=dns:api.parking.example,ip:127.0.0.1 -keystore "$RUN/keystore.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit 2>/dev/null
  echo "$OWNER" > "$RUN/owners"
  setsid nohup java -cp "$GSON" -Dport=$PORT stubs/backend/Backend.java "$RUN/keystore.p12" stubs/backend/data.json \
    "$RUN/backend.log" "$RUN/owners" > "$RUN/stdout.log" 2>&1 < /dev/null 9>&- &
  echo $! > "$RUN/pid"
  for _ in $(seq 360); do up && break; sleep 0.5; done
  up || { echo "backend stand-in did not start; see $RUN/stdout.log" >&2; exit 1; }
  echo "backend stand-in started (pid $(cat "$RUN/pid")), log $RUN/backend.log"
fi
keytool -printcert -sslserver 127.0.0.1:$PORT -rfc > "$B/backend/server.pem"
rm -f "$B/backend/truststore.jks"
keytool -importcert -noprompt -alias backend -file "$B/backend/server.pem" -keystore "$B/backend/truststore.jks" \
  -storetype JKS -storepass changeit > /dev/null 2>&1
ln -sfn "$RUN/backend.log" "$B/backend/backend.log"
