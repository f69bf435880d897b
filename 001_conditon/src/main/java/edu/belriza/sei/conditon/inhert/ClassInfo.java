/*
 * Holds what the inheritance scan records for one class: its key name, its fields, and links to
 * the ClassInfo of its superclass and super interfaces.
 */
package edu.belriza.sei.conditon.inhert;

import java.util.ArrayList;
import java.util.List;

public class ClassInfo {

  private String fullName;

  private List<FiledInfo> fields;

  private ClassInfo superCls; 

  private List<ClassInfo> superInterface; 

  public ClassInfo(String fullName) {
    this.fullName = fullName;
  }

  public String getClsName() {
    return fullName;
  }

  public void setClsName(String clsName) {
    this.fullName = clsName;
  }

  /**
   * The list is created lazily with room for five, so callers can add to the returned list
   * directly.
   */
  public List<FiledInfo> getFields() {
    if (this.fields == null) {
      this.fields = new ArrayList<FiledInfo>(5);
    }
    return this.fields;
  }

  public void setFields(List<FiledInfo> fields) {
    this.fields = fields;
  }

  public ClassInfo getSuperCls() {
    return superCls;
  }

  public void setSuperCls(ClassInfo superCls) {
    this.superCls = superCls;
  }

  /**
   * This stays null until initSuperInterface or setSuperInterface is called.
   */
  public List<ClassInfo> getSuperInterface() {
    return superInterface;
  }

  public void setSuperInterface(List<ClassInfo> superInterface) {
    this.superInterface = superInterface;
  }

  public void initSuperInterface() {
    this.superInterface = new ArrayList<ClassInfo>(1);
  }

}
