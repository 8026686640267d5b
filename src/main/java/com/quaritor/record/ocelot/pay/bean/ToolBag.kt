package com.quaritor.record.ocelot.pay.bean

import java.io.Serializable

/**
 * 功能道具包
 */
data class ToolBag(var toolId:String,var toolName:String,var toolNum:String,var toolPrice:String,var toolType:String)  : Serializable{
}
