/*
 * Holds one stored share session, with the id set at construction and every other field set
 * through setters. Count and size are kept as strings and turned into display text, which falls
 * back to "N/A" when the value is blank, unparsable or not positive.
 */
package unnamed;

public class ShareSessionBean {

    public int id;
    public String deviceName;
    public String profilePic;
    public String txType;
    public String count;
    public String size;
    public long createdAt;

    public ShareSessionBean(int id) {
        this.id = id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setTxType(String txType) {
        this.txType = txType;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getDeviceName() {
        // Throws NullPointerException if deviceName was never set; a whitespace-only name such as
        // " " gives N/A.
        return deviceName.trim().length() < 1 ? "N/A" : deviceName.trim();
    }

    /**
     * A parse failure leaves 0, so "5" with the prefix "Files: " gives "Files: 5", while "abc" or
     * "0" gives "Files: N/A".
     */
    public String formatCount(String prefix) {
        int countInt = 0;
        try {
            countInt = Integer.parseInt(count);
        } catch (Exception ignore) {}
        return prefix + (countInt > 0 ? countInt : "N/A");
    }

    public String getFormattedSize() {
        long sizeLong = 0;
        try {
            // Only NumberFormatException is caught; Long.parseLong throws that for a null size
            // too, so a null size prints a trace and yields N/A.
            sizeLong = Long.parseLong(size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sizeLong > 0 ? SharingUtils.formatSize(sizeLong) : "N/A";
    }

    @Override
    public String toString() {
        return "ShareSessionBean{" +
                "id=" + id +
                ", deviceName='" + deviceName + '\'' +
                ", profilePic='" + profilePic + '\'' +
                ", txType='" + txType + '\'' +
                ", count='" + count + '\'' +
                ", size='" + size + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }
}
