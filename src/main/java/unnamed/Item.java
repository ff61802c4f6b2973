/*
 * A plain mutable holder for one recipe, with every field kept as a string and one getter and
 * setter per field. There are no checks, and each field is null until it is set. DatabaseHandler
 * writes these fields to its columns and reads them back through readItem.
 */
package unnamed;

/**
 * One recipe as listed by CategoryActivity and kept by DatabaseHandler.
 */
public class Item {
    /**
     * Must hold numeric text before DatabaseHandler.addItem, which parses it into the integer key.
     * Round-tripping through the database gives it back as decimal text.
     */
    private String itemId;
    private String categoryId;
    private String categoryName;
    private String itemName;
    /**
     * The recipe body that ItemActivity puts in its txtContent view.
     */
    private String itemContent;
    private String note;
    private String tags;
    private String updatedDate;
    private String imagePath;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
