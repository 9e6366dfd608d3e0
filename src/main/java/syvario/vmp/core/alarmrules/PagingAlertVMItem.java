/*
 * Adapts a paging alert for alarm rule evaluation. The constructor copies the creator id, a
 * display name, the subject, the body and a priority derived from severity. The two property
 * getters then return these by four-letter key, and any other key goes to unsupportedProperty.
 */
package syvario.vmp.core.alarmrules;

import syvario.vmp.R;
import syvario.vmp.core.contacts.items.UserItem;
import syvario.vmp.core.paging.items.PagingAlertItem;

/**
 * Implementation class for Paging Alert items.
 */
class PagingAlertVMItem extends BaseVMItem
{
   private int fromID;
   private String fromName;
   private String subject;
   private int iPrior;
   private String body;

   public PagingAlertVMItem( PagingAlertItem pm )
   {
      super( pm );

      // The UserItem is built only to derive the sender's display name from the three name parts;
      // its fifth argument is left null.
      UserItem sender = new UserItem( pm.getCreatorUserID(),
                                      pm.getCreatorFirstName(),
                                      pm.getCreatorMiddleName(),
                                      pm.getCreatorLastName(),
                                      null );

      fromID = pm.getCreatorUserID();
      fromName = sender.getName();

      subject = pm.getSubject();
      // Severity is inverted into priority: 0 gives 1, 2 gives -1, and any other value, such as 1
      // or 5, gives 0.
      switch( pm.getSeverity() )
      {
      case 0:
         iPrior = 1;
         break;
      case 2:
         iPrior = -1;
         break;
      default:
         iPrior = 0;
      }

      body = pm.getBody();
   }

   /*
    * (non-Javadoc)
    * 
    * @see syvario.vmp.core.alarmrules.BaseVMItem#getTypeCode()
    */
   @Override
   public String getTypeCode()
   {
      return "PGNG";
   }

   /*
    * (non-Javadoc)
    * 
    * @see syvario.vmp.core.alarmrules.BaseVMItem#getTypeNameResID()
    */
   @Override
   public int getTypeNameResID()
   {
      return R.string.title_item_paging_alert;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * syvario.vmp.core.alarmrules.BaseVMItem#getIntProperty(java.lang.String
    * )
    */
   @Override
   public int getIntProperty( String propName ) throws AlarmRulesVMExecutionError
   {
      // "FROM" yields the creator id here but the creator name in getStrProperty, so the same key
      // differs by the type requested.
      if ( "FROM".equals( propName ) )
         return fromID;
      else if ( "PRIO".equals( propName ) )
         return iPrior;
      else
         unsupportedProperty( propName );

      // Reached only if unsupportedProperty returns instead of throwing.
      return 0;
   }

   /*
    * (non-Javadoc)
    * 
    * @see syvario.vmp.core.alarmrules.BaseVMItem#getStrProperty(java.lang.
    * String)
    */
   @Override
   public String getStrProperty( String propName ) throws AlarmRulesVMExecutionError
   {
      if ( "FROM".equals( propName ) )
         return fromName;
      else if ( "SUBJ".equals( propName ) )
         return subject;
      else if ( "BODY".equals( propName ) )
         return body;
      else
         unsupportedProperty( propName );

      // Reached only if unsupportedProperty returns instead of throwing.
      return "";
   }

}
