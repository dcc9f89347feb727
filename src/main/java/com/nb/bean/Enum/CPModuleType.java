package com.nb.bean.Enum;

/**
 * Kind of a product list held in CPList rows.
 */
public enum CPModuleType {
    QYCP, //企业产品
    CPCP; //产品图集
}
