/*
 * Tooltip item for an ellipsis marker: it has no image and lists the ref names hidden behind the
 * marker. The names come from the EllipsisNode's items, are split into branches and tags, and are
 * written as two italic-headed sections.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

class RefTooltip extends GraphPartItem
{
   final EllipsisNode ellipsis;
   final GraphRow graph;

   RefTooltip(GraphRow graph, Object items, EllipsisNode ellipsis)
   {
      super(items);
      this.graph = graph;
      this.ellipsis = ellipsis;
   }

   public Image createImage(PaintTarget paintTarget, Device device)
   {
      if(paintTarget == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if(device == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      // No image is produced; the tooltip content comes from appendText alone.
      return null;
   }

   public void appendText(StyledTextBuilder builder)
   {
      if(builder == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      List branches = new ArrayList();
      List tags = new ArrayList();
      // Counts names collected across all entries so one limit applies to the whole tooltip rather
      // than to each entry.
      int count = 0;
      Iterator entryIterator = ellipsis.getItems().iterator();

      RowEntry entry;
      while(entryIterator.hasNext())
      {
         entry = (RowEntry)entryIterator.next();
         Iterator hitIterator = entry.iterator();

         while(hitIterator.hasNext())
         {
            HitResult hit = (HitResult)hitIterator.next();
            // The break only leaves the inner loop, but once count reaches 21 every later entry
            // also breaks on its first hit, so at most 21 names are collected.
            if(count > 20)
            {
               break;
            }

            // Tags and non-tags are kept in separate lists so each group gets its own heading.
            List target = ((RefInfo)hit.getItem()).isTag()
                  ? tags
                  : branches;
            target.add(((RefInfo)hit.getItem()).getName());
            ++count;
         }
      }

      if(!branches.isEmpty())
      {
         builder.setItalic(true);
         builder.append("Branches:");
         builder.setItalic(false);
         Iterator nameIterator = branches.iterator();

         while(nameIterator.hasNext())
         {
            String name = (String)nameIterator.next();
            builder.append("\n" + name);
         }
      }

      if(!tags.isEmpty())
      {
         // A blank line separates the sections only when both are present. Two branches and one
         // tag give "Branches:", the two names, an empty line, then "Tags:" and the tag name.
         if(!branches.isEmpty())
         {
            builder.append("\n\n");
         }

         builder.setItalic(true);
         builder.append("Tags:");
         builder.setItalic(false);
         Iterator nameIterator = tags.iterator();

         while(nameIterator.hasNext())
         {
            String name = (String)nameIterator.next();
            builder.append("\n" + name);
         }
      }

      // The bold "..." appears whenever 21 names were collected, marking that the listing may be
      // cut short.
      if(count > 20)
      {
         builder.setBold(true);
         builder.append("\n...");
         builder.setBold(false);
      }

   }
}
