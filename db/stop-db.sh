#!/usr/bin/env bash
# Stops the MariaDB server that db/start-db.sh started (the one whose pid file and socket are in
# target/db); its data stays for the next start.
set -euo pipefail
DATA=$(cd "$(dirname "$0")/.." && pwd)/target/db
export PATH=$PATH:/usr/sbin:/usr/bin
PID=$(cat "$DATA/mysqld.pid" 2>/dev/null || true)
if [ -z "$PID" ] || ! kill -0 "$PID" 2>/dev/null; then
    echo "MariaDB of $DATA is not running"
    exit 0
fi
mariadb-admin --no-defaults --socket="$DATA/mysqld.sock" -uroot shutdown || kill "$PID"
while kill -0 "$PID" 2>/dev/null; do
    sleep 1
done
