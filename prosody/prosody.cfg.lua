-- The project's XMPP server (Prosody from Debian). prosody.sh writes the running copy of this
-- file with the placeholders filled in: @RUN@ (its folder), @MODULES@ (this folder) and
-- @APP_MUC@ (the app's MUC domain, Constants.DOMAIN_MUC).
run_as_root = true
pidfile = "@RUN@/prosody.pid"
data_path = "@RUN@/data"
certificates = "@RUN@/certs"
log = { info = "@RUN@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "disco"; "roster"; "saslauth"; "ping" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
authentication = "internal_hashed"
plugin_paths = { "@MODULES@" }

-- The user host: the settings' xmpp_domain.
VirtualHost "messaging.example"

-- Group rooms: TempRoomUtil's domain and the app's.
Component "conference.messaging.example" "muc"
    modules_enabled = { "muc_compat" }
Component "@APP_MUC@" "muc"
    modules_enabled = { "muc_compat" }
