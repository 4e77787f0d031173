package com.allator.data.dao;

/**
 * @ClassName: View <br>
 */
public class View extends DataObject {
	
}
