/*
 * Holds one owner row as public fields with getters, names its table for the FieldRecord base, and
 * supplies SQL lists for schema steps 8 and 12 in matched upgrade and downgrade pairs. Each
 * downgrade list undoes what its upgrade list adds, so a change to one must be mirrored in the
 * other.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A lock owner of tr_owner_data, found by its system code (eight hex digits).
 */
public final class OwnerRecord extends FieldRecord {

    public Long id;
    public String name;
    public String systemCode;
    public String address;
    public String webUrl;
    public String email;
    public String phone;
    public Boolean inventoryOwner;
    public Boolean meteringRequired;
    public byte[] logo;
    public ArrayList<OwnerPhotoRecord> photos;

    public long getId() {
        // An unsaved record has a null id and reads as 0 here, so a caller cannot tell it apart
        // from a row whose id is 0.
        return id == null ? 0 : id;
    }

    public String getName() {
        return name;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getAddress() {
        return address;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Boolean getInventoryOwner() {
        return inventoryOwner;
    }

    public Boolean getMeteringRequired() {
        return meteringRequired;
    }

    public byte[] getLogo() {
        return logo;
    }

    @Override
    public String getTableName() {
        return "tr_owner_data";
    }

    // Schema steps: the system code index came with version 8, the inventory and metering flags
    // with 12.
    public static ArrayList<String> getUpgrade8Sql() {
        ArrayList<String> lines = new ArrayList<>();
        // The index on system_code serves lookups of an owner by its system code.
        lines.add(SchemaHelper.createIndexSql("tr_owner_data", "idx_tr_owner_data_system_code", "system_code"));
        return lines;
    }

    public static ArrayList<String> getDowngrade8Sql() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(SchemaHelper.dropIndexSql("idx_tr_owner_data_system_code"));
        return lines;
    }

    public static ArrayList<String> getUpgrade12Sql() {
        ArrayList<String> lines = new ArrayList<>();
        // Existing rows get NULL in both new columns, which the nullable Boolean fields can carry.
        lines.add(SchemaHelper.addColumnSql("tr_owner_data", "inventory_owner", "INTEGER(1)"));
        lines.add(SchemaHelper.addColumnSql("tr_owner_data", "metering_required", "INTEGER(1)"));
        return lines;
    }

    public static ArrayList<String> getDowngrade12Sql() {
        ArrayList<String> lines = new ArrayList<>();
        // These drop the two columns that getUpgrade12Sql adds, written as literal statements
        // rather than through SchemaHelper.
        lines.add("ALTER TABLE tr_owner_data DROP COLUMN inventory_owner;");
        lines.add("ALTER TABLE tr_owner_data DROP COLUMN metering_required;");
        return lines;
    }
}
