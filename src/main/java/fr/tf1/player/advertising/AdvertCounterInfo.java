/*
 * Holds an immutable snapshot of an advert counter: which spot is playing out of how many, plus a
 * minute and a second value. Equality, hashing and toString all cover the same four ints, so
 * instances built from equal numbers compare equal and hash alike.
 */
package fr.tf1.player.advertising;

public final class AdvertCounterInfo {

    private final int currentSpot;
    private final int totalSpotNumber;
    private final int minute;
    private final int second;

    public AdvertCounterInfo(int currentSpot, int totalSpotNumber, int minute, int second) {
        this.currentSpot = currentSpot;
        this.totalSpotNumber = totalSpotNumber;
        this.minute = minute;
        this.second = second;
    }

    public final int getCurrentSpot() {
        return this.currentSpot;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getSecond() {
        return this.second;
    }

    public final int getTotalSpotNumber() {
        return this.totalSpotNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AdvertCounterInfo)) {
            return false;
        } else {
            AdvertCounterInfo that = (AdvertCounterInfo)other;
            if (this.currentSpot != that.currentSpot) {
                return false;
            } else if (this.totalSpotNumber != that.totalSpotNumber) {
                return false;
            } else if (this.minute != that.minute) {
                return false;
            } else {
                return this.second == that.second;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.currentSpot);
        result = result * 31 + Integer.hashCode(this.totalSpotNumber);
        result = result * 31 + Integer.hashCode(this.minute);
        result = result * 31 + Integer.hashCode(this.second);
        return result;
    }

    @Override
    public String toString() {
        return "AdvertCounterInfo(currentSpot=" + this.currentSpot + ", totalSpotNumber=" + this.totalSpotNumber + ", minute=" + this.minute + ", second=" + this.second + ')';
    }
}
