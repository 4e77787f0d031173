package com.allator.data;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DataSet <br>
 * 一次查询或存储过程返回的全部结果集
 */
public class DataSet {
	public List<DataTable> tables = new ArrayList<DataTable>();
}
