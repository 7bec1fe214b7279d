/*
 * Describes one stored resource; ResourceDAO copies each field to and from the tbl_resource column
 * of the same meaning. version and type are Integer so that an SQL NULL stays null.
 */
package cn.calbefen.common.model;

/**
 * SDK资源(依赖库或图片)版本信息
 */
public class ResourceTO {
    private Long id;
    private String name;
    private String filePath;
    private Integer version;
    private Integer type;

    public enum ResourceType {
        Pictrue, Library;

        /**
         * 1: 图片, 2: 依赖库
         */
        public int getType() {
            // The number comes from declaration order: Pictrue gives 1 and Library gives 2.
            // Reordering or inserting constants changes these numbers.
            return ordinal() + 1;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
