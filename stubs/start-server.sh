#!/bin/sh
# Starts the stand-in media and update server (stubs/httpd.conf) on 127.0.0.1:80. It serves
# /tmp/stub-httpd/www, which starts as a copy of stubs/www and which tests and tries fill; a server
# it started before is stopped first. The JVM reaches it by name through stubs/hosts.
set -e
STUB_RUN=/tmp/stub-httpd
STUB_WWW=$STUB_RUN/www
export STUB_WWW STUB_RUN
STUBS=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$STUB_WWW"
if [ -f "$STUB_RUN/httpd.pid" ]; then
    apache2 -f "$STUBS/httpd.conf" -k stop || true
    sleep 1
fi
rm -rf "$STUB_WWW"/*
cp -r "$STUBS/www/." "$STUB_WWW/"
apache2 -f "$STUBS/httpd.conf" -k start
