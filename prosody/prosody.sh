#!/usr/bin/env bash
# Starts and stops the project's XMPP server (Prosody from Debian, config and module in this
# folder) on 127.0.0.1:5222; its running folder is target/prosody.
#   prosody/prosody.sh start     starts it and registers the API stand-in's seed users
#                                (stubs/seed.json) with the settings' password; exits 0 when it
#                                started it, 3 when it was already running, 1 on failure
#   prosody/prosody.sh register  registers the seed users again
#   prosody/prosody.sh stop      stops it
set -uo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
run="$root/target/prosody"
cfg="$run/prosody.cfg.lua"

port_open() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
running_pid() { [ -f "$run/prosody.pid" ] && kill -0 "$(cat "$run/prosody.pid")" 2>/dev/null && cat "$run/prosody.pid"; }
setting() { sed -n "s:.*name=\"$1\"[^>]*>\([^<]*\)<.*:\1:p" "$root/src/main/res/values/settings.xml"; }

write_config() {
    mkdir -p "$run/data" "$run/certs"
    local app_muc
    app_muc=$(sed -n 's/.*DOMAIN_MUC = "\([^"]*\)".*/\1/p' "$root/src/main/java/com/synetix/joywok/cfg/Constants.java")
    sed -e "s:@RUN@:$run:g" -e "s:@MODULES@:$root/prosody:g" -e "s:@APP_MUC@:$app_muc:g" \
        "$root/prosody/prosody.cfg.lua" > "$cfg"
}

register() {
    local domain password user
    domain=$(setting xmpp_domain)
    password=$(setting account_password)
    for user in $(python3 -c 'import json, sys; print(" ".join(u["id"] for u in json.load(open(sys.argv[1]))["users"]))' "$root/stubs/seed.json"); do
        prosodyctl --config "$cfg" register "$user" "$domain" "$password" || return 1
    done
}

case "${1:-}" in
start)
    if running_pid >/dev/null && port_open; then
        echo "prosody: already running"
        exit 3
    fi
    if port_open; then
        echo "prosody: 127.0.0.1:5222 is taken by another process" >&2
        exit 1
    fi
    command -v prosody >/dev/null || { echo "prosody: not installed (apt-get install prosody)" >&2; exit 1; }
    write_config
    prosody --config "$cfg" -F < /dev/null >> "$run/stdout.log" 2>&1 &
    pid=$!
    for _ in $(seq 100); do
        if port_open && [ "$(running_pid)" = "$pid" ]; then
            register || exit 1
            echo "prosody: started (pid $pid)"
            exit 0
        fi
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.1
    done
    echo "prosody: did not start, see $run/prosody.log" >&2
    kill "$pid" 2>/dev/null
    exit 1
    ;;
register)
    write_config
    register
    ;;
stop)
    pid=$(running_pid) || exit 0
    kill "$pid"
    for _ in $(seq 50); do
        kill -0 "$pid" 2>/dev/null || exit 0
        sleep 0.1
    done
    echo "prosody: pid $pid did not stop" >&2
    exit 1
    ;;
*)
    echo "usage: $0 start|register|stop" >&2
    exit 2
    ;;
esac
