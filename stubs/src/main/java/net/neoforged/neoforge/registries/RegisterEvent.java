// Stand-in for NeoForge 21.1 (host stand-in, not NeoForge): posted on the mod bus when the registries fill.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
}
