#!/usr/bin/env bash
# Installs (where missing) and starts what the service and its tests need: MariaDB with databases yxr and
# yxr_test (emptied, for the tests) and user yxr/yxr, and the third-party stand-in server (stubs/ThirdPartyStandIn.java). Idempotent.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq
    apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mysqladmin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    (mysqld_safe --user=mysql >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi

mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS yxr DEFAULT CHARACTER SET utf8mb4;
DROP DATABASE IF EXISTS yxr_test;
CREATE DATABASE yxr_test DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'yxr'@'localhost' IDENTIFIED BY 'yxr';
CREATE USER IF NOT EXISTS 'yxr'@'127.0.0.1' IDENTIFIED BY 'yxr';
GRANT ALL PRIVILEGES ON yxr.* TO 'yxr'@'localhost', 'yxr'@'127.0.0.1';
GRANT ALL PRIVILEGES ON `yxr\_test%`.* TO 'yxr'@'localhost', 'yxr'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

if ! curl -s -o /dev/null http://127.0.0.1:18090/cgi-bin/token; then
    mkdir -p target
    nohup setsid java -Djava.awt.headless=true stubs/ThirdPartyStandIn.java >target/stand-in.log 2>&1 &
    for _ in $(seq 1 30); do curl -s -o /dev/null http://127.0.0.1:18090/cgi-bin/token && break; sleep 1; done
fi
