/*
 * Holds one order's number, amount, creation time, status and remark, all as plain strings; each
 * field is read and written only through its own getter and setter, which store and return the
 * value as given, with no check, conversion or default beyond null.
 */
package com.pritetra.orderlist.tabhost;

public class OrderInfo 
{
	private String orderNo;
	private String amount;
	private String createTime;
    private String status;
    private String remark;
    public String getOrderNo() 
    {
		return orderNo;
	}
	public void setOrderNo(String orderNo) 
	{
		this.orderNo = orderNo;
	}
	public void setStatus(String status) 
	{
		this.status = status;
	}
	public String getStatus() 
	{
		return status;
	}
	public void setRemark(String remark) 
	{
		this.remark = remark;
	}
	public String getRemark() 
	{
		return remark;
	}
	public String getAmount() 
    {
        return amount;
    }
    public void setAmount(String amount)
    {
        this.amount = amount;
    }
    public String getCreateTime() 
    {
        return createTime;
    }
    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
}
