-- Config of the chat server (Debian's prosody) that stands in for the app's XMPP server.
-- Started by stubs/start.sh from the project's root, so the relative paths below lie under target/.
-- Listens on 127.0.0.1:5222 only; accounts are made in band (XEP-0077) by the app; no TLS.

run_as_root = true
data_path = "target/prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
log = { info = "*console" }
certificates = "../../target/prosody"

plugin_paths = { "../../stubs/prosody/modules" } -- prosody runs in its data_path
modules_enabled = { "roster", "saslauth", "legacyauth", "register", "disco", "ping", "legacy_error_codes" }
modules_disabled = { "s2s" }

allow_registration = true
min_seconds_between_registrations = 0
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

-- Equals the app's xmpp_service_name (src/main/res/values/xmpp.xml).
VirtualHost "chat.example"
