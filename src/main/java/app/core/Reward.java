/*
 * Holds a cristals count and a list of ralrerix rewards, and builds equality, hashing and a
 * readable string from both fields.
 */
package app.core;

import java.util.List;

/**
 * Cristals plus a list of ralrerix rewards; two rewards are equal when both parts are equal.
 */
public final class Reward {
    public final int cristals;
    public final List<RalrerixReward> ralrerixRewards;

    public Reward(int cristals, List<RalrerixReward> ralrerixRewards) {
        this.cristals = cristals;
        this.ralrerixRewards = ralrerixRewards;
    }

    public boolean equals(Object other) {
        boolean result = false;
        // An instance equals itself at once; otherwise the type, then cristals, then the lists are
        // checked in turn, and the first mismatch returns false.
        if(this != other) {
            if(!(other instanceof Reward)) {
                return result;
            }

            if(this.cristals != ((Reward)other).cristals) {
                return result;
            }

            if(!k0.v.c.j.a(this.ralrerixRewards, ((Reward)other).ralrerixRewards)) {
                return result;
            }
        }

        result = true;
        return result;
    }

    public int hashCode() {
        // Adds the list's hash to cristals times 31, counting a null list as 0; for example 2
        // cristals with a null list give 62.
        int hash = this.cristals * 0x1F;
        List<RalrerixReward> rewards = this.ralrerixRewards;
        int rewardsHash = rewards != null ? rewards.hashCode() : 0;
        return hash + rewardsHash;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Reward(cristals=");
        builder.append(this.cristals);
        builder.append(", ralrerixRewards=");
        builder.append(this.ralrerixRewards);
        builder.append(")");
        return builder.toString();
    }
}
