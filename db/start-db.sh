#!/usr/bin/env bash
# Starts this project's own MariaDB server, which holds the admin and the logging database that
# install/DB.properties points at; db/stop-db.sh stops it again, and no other server is touched.
# - Installs Debian's mariadb-server where it is missing (apt-get, through sudo when not root).
# - Keeps the server's files in target/db and listens on 127.0.0.1 only, at the port of the
#   DB.properties Urls, with lower_case_table_names=1 and sql_mode=NO_BACKSLASH_ESCAPES.
# - On the first start, and whenever schema.sql, data.sql or the checkout's path changed, creates
#   both databases (anew) and their user, loads schema.sql into both and data.sql into the admin one.
set -euo pipefail
DB_DIR=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$DB_DIR")
DATA=$ROOT/target/db
SOCK=$DATA/mysqld.sock
PROPS=$ROOT/install/DB.properties
# DB.properties holds this user and password encrypted (DBLogin changes them there).
DB_USER=interchange
DB_PASSWORD=interchange
export PATH=$PATH:/usr/sbin:/usr/bin

url() { sed -n "s/^db\.$1\.[^.=]*\.Url=//p" "$PROPS" | head -1; }
ADMIN_URL=$(url Admin)
LOG_URL=$(url Logging)
PORT=$(echo "$ADMIN_URL" | sed 's|.*//[^:/]*:\([0-9]*\)/.*|\1|')
ADMIN_DB=$(echo "$ADMIN_URL" | sed 's|.*/\([^/?]*\).*|\1|')
LOG_DB=$(echo "$LOG_URL" | sed 's|.*/\([^/?]*\).*|\1|')

if [ ! -x /usr/sbin/mariadbd ]; then
    SUDO=
    [ "$(id -u)" -eq 0 ] || SUDO=sudo
    $SUDO apt-get update -q
    $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends mariadb-server
fi

sql() { mariadb --no-defaults --socket="$SOCK" -uroot "$@"; }
running() { [ -S "$SOCK" ] && mariadb-admin --no-defaults --socket="$SOCK" -uroot ping >/dev/null 2>&1; }

if ! running; then
    OPTS=(--datadir="$DATA/data" --user="$(id -un)" --lower-case-table-names=1)
    mkdir -p "$DATA"
    if [ ! -d "$DATA/data/mysql" ]; then
        mariadb-install-db --no-defaults "${OPTS[@]}" --auth-root-authentication-method=normal \
            --skip-test-db >"$DATA/install.log" 2>&1
    fi
    setsid mariadbd --no-defaults "${OPTS[@]}" --port="$PORT" --bind-address=127.0.0.1 \
        --socket="$SOCK" --pid-file="$DATA/mysqld.pid" --log-error="$DATA/error.log" \
        --sql-mode=NO_BACKSLASH_ESCAPES --character-set-server=utf8mb4 --skip-name-resolve \
        </dev/null >/dev/null 2>&1 &
    for _ in $(seq 60); do
        running && break
        sleep 1
    done
    running || { echo "MariaDB did not start, see $DATA/error.log" >&2; exit 1; }
fi

STAMP=$( (cat "$DB_DIR/schema.sql" "$DB_DIR/data.sql"; echo "$ROOT $ADMIN_DB $LOG_DB $DB_USER") | sha1sum)
if [ "$(cat "$DATA/loaded" 2>/dev/null)" != "$STAMP" ]; then
    for DB in "$ADMIN_DB" "$LOG_DB"; do
        sql <<EOF
DROP DATABASE IF EXISTS \`$DB\`;
CREATE DATABASE \`$DB\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL ON \`$DB\`.* TO '$DB_USER'@'127.0.0.1', '$DB_USER'@'localhost';
EOF
        sql "$DB" <"$DB_DIR/schema.sql"
    done
    sed "s|@INSTALL_DIR@|$ROOT/install|g" "$DB_DIR/data.sql" | sql "$ADMIN_DB"
    echo "$STAMP" >"$DATA/loaded"
fi
echo "MariaDB on 127.0.0.1:$PORT ($ADMIN_DB, $LOG_DB), files in $DATA"
