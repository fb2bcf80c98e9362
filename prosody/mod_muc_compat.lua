-- The project's module for its MUC components: two requests that the app's group-chat code
-- sends, which stock Prosody refuses or applies only in part, are made to work as the app expects.
local jid_bare = require "util.jid".bare;
local jid_prep = require "util.jid".prep;
local st = require "util.stanza";
local muc = module:depends("muc");

local ROOMCONFIG = "http://jabber.org/protocol/muc#roomconfig";

-- A configuration form submitted without FORM_TYPE is refused ("Form is not of type room
-- configuration") and the new room stays locked: add the hidden field the form lacks.
module:hook("iq-set/bare/http://jabber.org/protocol/muc#owner:query", function (event)
	local form = event.stanza.tags[1]:get_child("x", "jabber:x:data");
	if not form or form.attr.type ~= "submit" or not form.tags[1] then
		return;
	end
	for field in form:childtags("field") do
		if field.attr.var == "FORM_TYPE" then
			return;
		end
	end
	form:add_direct_child(st.stanza("field", { var = "FORM_TYPE", type = "hidden" }):text_tag("value", ROOMCONFIG));
end, 10);

-- One affiliation request with several items: Prosody applies only the first. Apply the others
-- here and leave the first to Prosody's own handler, which answers the request.
module:hook("iq-set/bare/http://jabber.org/protocol/muc#admin:query", function (event)
	local stanza = event.stanza;
	local query = stanza.tags[1];
	local items = {};
	for item in query:childtags("item") do
		items[#items + 1] = item;
	end
	if #items < 2 then
		return;
	end
	local room = muc.get_room_from_jid(jid_bare(stanza.attr.to));
	if not room then
		return;
	end
	for i = 2, #items do
		local jid = items[i].attr.jid and jid_prep(items[i].attr.jid);
		if jid and items[i].attr.affiliation and not items[i].attr.role then
			room:set_affiliation(stanza.attr.from, jid, items[i].attr.affiliation, items[i]:get_child_text("reason"));
		end
	end
	query:maptags(function (tag)
		if tag.name == "item" and tag ~= items[1] then
			return nil;
		end
		return tag;
	end);
end, 10);
