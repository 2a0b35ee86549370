/*
 * Holds a library filter's name, type id and sub-type id, turns the ids into a query fragment and
 * reports whether the filter is top-level.
 */
package core.schoox.content_library;

public class S_LibraryFilter {
	private String name;
	private int subType;
	private int type;
	
	public S_LibraryFilter(){}
	
	public S_LibraryFilter(String name, int type, int subType) {
		this.name = name;
		this.subType = subType;
		this.type = type;
	}

	public String getName(){
		return this.name;	
	}
	
	public int getSubType(){
		return this.subType;
	}

	public int getType(){
		return this.type;
	}
	
	/**
	 * The result starts with an ampersand, so it is appended to an existing query; type 3 and
	 * sub-type 0 give "&type_id=3&sub_type_id=0".
	 */
	public String getUrlString() {
		String url = "&type_id=" + this.type +
				"&sub_type_id=" + this.subType ;
		return url;
	}

	/**
	 * Returns true only when sub-type is 0 and type is 0 or more; any nonzero sub-type, or a
	 * negative type, gives false.
	 */
	public boolean isParent() {
		if(this.subType == 0 && this.type == 0){
			return true;
		}
		
		if(this.subType == 0 && this.type > 0){
			return true;
		}
		
		return false;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setSubType(int subType){
		this.subType = subType;
	}
	
	public void setType(int type){
		this.type = type;
	}
}
