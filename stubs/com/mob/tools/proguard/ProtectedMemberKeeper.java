// Stand-in for Mob's ProtectedMemberKeeper (com.mob.tools.proguard): a marker interface.
package com.mob.tools.proguard;

public interface ProtectedMemberKeeper {
}
