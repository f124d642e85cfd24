package unnamed;

/**
 * The result of a remote programming command on a lock, in tr_remote_programming_completion,
 * kept until the sync uploads it.
 */
public final class RemoteProgrammingRecord extends FieldRecord {

    public Long id;
    public Long serialNumber;
    public Long commandId;
    public Long timestamp;
    public Integer result;

    public Long getId() {
        return id;
    }

    @Override
    public String getTableName() {
        return "tr_remote_programming_completion";
    }
}
