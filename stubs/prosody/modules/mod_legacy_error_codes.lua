-- Adds the legacy numeric code (XEP-0086) to the errors the server sends to clients: Smack 3 reads
-- XMPPError.getCode() and the app tells "conflict(409)" (account exists) and 401/403 (login refused) by it.
module:set_global();

local filters = require "util.filters";

local codes = { conflict = "409", ["not-authorized"] = "401", forbidden = "403" };

local function add_code(stanza)
	local err = stanza and stanza.attr and stanza.attr.type == "error" and stanza:get_child("error");
	if err and not err.attr.code then
		local condition = err:child_with_ns("urn:ietf:params:xml:ns:xmpp-stanzas");
		err.attr.code = condition and codes[condition.name];
	end
	return stanza;
end

local function init_session(session)
	filters.add_filter(session, "stanzas/out", add_code);
end

filters.add_filter_hook(init_session);

function module.unload()
	filters.remove_filter_hook(init_session);
end
