/*
 * Models one row of a commit graph and lays out, paints and hit-tests it. Rows link to each other
 * through regular parent and child lists and through separate, lazily created link lists, and
 * linking keeps each pair in only one kind of list. layoutRow does both measuring and painting:
 * with no PaintContext it only computes the width, and with one it draws lanes, the commit marker
 * and the ref labels. measure and paint put an optional RowCache in front of layoutRow. Only a
 * painting layout stores the laid-out nodes that getParts later searches by x.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public final class GraphRow implements GraphItem
{
   private final Object commit;
   /**
    * Regular links; linkChild keeps parents and children symmetric between the two rows.
    */
   private final List   parents = new ArrayList();
   private final List   children = new ArrayList();
   private       List   rowItems;
   private       List   parentLinks;
   private       List   childLinks;
   /**
    * Lane links crossing this row, kept sorted by LaneOrderComparator for this row.
    */
   private final List   lines = new ArrayList();
   private       int    width;
   private       int    cellWidth;
   private       Integer y;
   /**
    * -1 means no column has been assigned yet; see setColumn.
    */
   private       int    column = -1;
   private       RowStyle style;
   private       GraphLane lane;

   GraphRow(Object commit)
   {
      if(commit == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      this.commit = commit;
   }

   public int getWidth()
   {
      return width;
   }

   /**
    * Regular parents come first, then link-list parents; the result is a read-only copy.
    */
   public List getParents()
   {
      List result = new ArrayList();
      result.addAll(parents);
      if(parentLinks != null) result.addAll(parentLinks);
      return Collections.unmodifiableList(result);
   }

   /**
    * Unlike getParents, this returns a fresh modifiable copy, so changes to it do not reach the
    * row.
    */
   public List getChildren()
   {
      List result = new ArrayList();
      result.addAll(children);
      if(childLinks != null) result.addAll(childLinks);
      return result;
   }

   public GraphLane getLane()
   {
      return lane;
   }

   public void setLane(GraphLane lane)
   {
      this.lane = lane;
   }

   public int getColumn()
   {
      return column;
   }

   /**
    * With a cache and paintRow, a cached width of zero or less counts as missing; the width is
    * then computed by a measure-only layout (null context) and stored. Without a cache, or when
    * paintRow is false, the width is recomputed on every call.
    */
   public int measure(int rowHeight, boolean paintRow, org.eclipse.swt.graphics.GC gc, GraphModel model, RowCache rowCache)
   {
      if(rowCache != null && paintRow)
      {
         int rowWidth = rowCache.getCachedWidth(this, rowHeight);
         if(rowWidth <= 0)
         {
            rowWidth = this.layoutRow(rowHeight, true, gc, model, (PaintContext)null);
            rowCache.setCachedWidth(this, rowHeight, rowWidth);
         }

         return rowWidth;
      }
      else
      {
         return this.layoutRow(rowHeight, paintRow, gc, model, (PaintContext)null);
      }
   }

   public int paint(int rowHeight, boolean paintRow, org.eclipse.swt.graphics.GC gc, GraphModel model, PaintContext ctx, RowCache rowCache)
   {
      if(model == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      if(ctx == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      // Without the row part there is nothing to cache, so labels are laid out and drawn straight
      // onto the target.
      if(!paintRow) return this.layoutRow(rowHeight, false, gc, model, ctx);
      Image image = rowCache != null ? rowCache.getCachedImage(this, rowHeight) : null;
      if(image != null)
      {
         gc.drawImage(image, ctx.x, ctx.y);
         return image.getBounds().width;
      }
      else if(rowCache != null)
      {
         // render the row once into a cache image and copy that to the target
         int rowWidth = this.layoutRow(rowHeight, true, gc, model, (PaintContext)null);
         // The image is as wide as the measured row and as tall as rowHeight.
         image = rowCache.createCacheImage(this, rowHeight, gc.getDevice(), rowWidth, rowHeight);
         org.eclipse.swt.graphics.GC imageGc;
         imageGc = new org.eclipse.swt.graphics.GC(image);
         Color background = imageGc.getBackground();
         // The image is filled with the list background first, so the labels are drawn over that
         // colour and not over the image's initial contents; the GC's own background is restored
         // right after.
         imageGc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
         imageGc.fillRectangle(0, 0, rowWidth, rowHeight);
         imageGc.setBackground(background);
         // Same styling as the caller's context, but at the origin, because drawing goes into the
         // image and not to ctx.x, ctx.y.
         PaintContext imageCtx = new PaintContext(0, 0, ctx.selected, ctx.highlighted, ctx.enabled, ctx.focused, ctx.foreground, ctx.colorScheme, ctx.styles);
         this.layoutRow(rowHeight, true, imageGc, model, imageCtx);
         gc.drawImage(image, ctx.x, ctx.y);
         // Only the image GC is disposed here; the image was created by rowCache and is left to
         // it.
         imageGc.dispose();
         return rowWidth;
      }
      else
      {
         return this.layoutRow(rowHeight, true, gc, model, ctx);
      }
   }

   public Object getCommit()
   {
      Object result = this.commit;
      if(result == null) throw new IllegalStateException("@NotNull method must not return null");
      return result;
   }

   public Object getData()
   {
      return commit;
   }

   public RowStyle getStyle()
   {
      RowStyle result = this.style;
      if(result == null) throw new IllegalStateException("@NotNull method must not return null");
      return result;
   }

   public void setStyle(RowStyle style)
   {
      if(style == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      this.style = style;
   }

   /**
    * Returns the first line whose slot for this row equals slot, or null if none matches. A
    * matching line must have a label for this row, which Assertions.notNull enforces.
    */
   public HitResult hitTest(int slot)
   {
      Iterator iterator = lines.iterator();
      LaneLink link;
      LaneLabel label;
      do
      {
         if(!iterator.hasNext()) return null;
         link = (LaneLink)iterator.next();
      } while(link.getSlot(this) != slot);

      label = (LaneLabel)Assertions.notNull(link.getLabel(this));
      return new HitResult(link, label);
   }

   public String toString()
   {
      return commit.toString() + " " + lines;
   }

   public List getParts(int x)
   {
      // rowItems is set only by a painting layout, so before the row is first painted no parts are
      // found.
      if(rowItems == null) return Collections.emptyList();
      List result = new ArrayList();
      List pending = new ArrayList(rowItems);

      // Walks every laid-out node and its descendants breadth-first, keeping those whose inclusive
      // start..end range contains x.
      while(pending.size() > 0)
      {
         RowNode node = ((RowNode)pending.remove(0));
         pending.addAll(node.getChildNodes());
         BranchNode branch;

         if(x >= node.getStart() && x <= node.getEnd())
         {
            if(node instanceof BranchNode)
            {
               branch = (BranchNode)node;
               result.add(new BranchLabel2(this, branch.getName(), node));
            }
            else if(node instanceof MoreMarker)
            {
               {
                  // A MoreMarker is the head marker added by layoutRow, so it is reported as a
                  // HEAD label.
                  result.add(new HeadLabel(this, "HEAD", node));
               }
            }
            else if(node instanceof TagNode)
            {
               TagNode tagNode = (TagNode)node;
               TextPart text = tagNode.getText();
               result.add(new TagLabel(this, text, text));
            }
            else if(node instanceof EllipsisNode)
            {
               EllipsisNode ellipsis = (EllipsisNode)node;
               result.add(new RefTooltip(this, ellipsis.getItems(), ellipsis));
            }
         }
      }

      // Reversed so that nodes found later in the walk, such as nested ones, come before their
      // containers.
      Collections.reverse(result);
      return result;
   }

   public List findItemsAt(int x)
   {
      return getParts(x);
   }

   public List getLines()
   {
      return Collections.unmodifiableList(lines);
   }

   public void setWidth(int width)
   {
      this.width = width;
   }

   public void setCellWidth(int cellWidth)
   {
      this.cellWidth = cellWidth;
   }

   public Integer getPosition()
   {
      return y;
   }

   public void setPosition(Integer yPos)
   {
      this.y = yPos;
   }

   /**
    * A column can be assigned only once; assigning the same value again is allowed, and a
    * different value throws GraphException naming the old value, the new value and the row.
    */
   public void setColumn(int column)
   {
      if(this.column == -1 || this.column == column)
      {
         this.column = column;
      }
      else
      {
         throw new GraphException(this.column + " " + column + " " + this);
      }
   }

   public boolean link(GraphRow other, boolean linkAddedAsRegular)
   {
      // true adds a regular child link; false goes through the link lists instead. Either returns
      // false when that link already exists.
      return linkAddedAsRegular ? linkChild(other) : linkParent(other);
   }

   public void addLine(LaneLink link)
   {
      // A duplicate link is ignored; the list is re-sorted after each add so drawing and
      // hit-testing always see lane order.
      if(!lines.contains(link))
      {
         lines.add(link);
         Collections.sort(lines, new LaneOrderComparator(this));
      }

   }

   /**
    * A null ctx means measure only: nothing is drawn, layout starts at x 0, and rowItems is left
    * as it is. The return value is the row's width from its start.
    */
   private int layoutRow(int rowHeight, boolean paintRow, org.eclipse.swt.graphics.GC gc, GraphModel model, PaintContext ctx)
   {
      if(model == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      boolean painting = ctx != null;
      // Each initialize here is paired with the colorScheme.dispose in the finally block.
      if(painting) ctx.colorScheme.initialize(gc.getDevice());
      Color background = painting ? gc.getBackground() : null;
      Color foreground = painting ? gc.getForeground() : null;
      Font font = gc.getFont();

      try
      {
         int startX = painting ? ctx.x : 0;
         int top = painting ? ctx.y : 0;
         int x = startX;
         if(paintRow)
         {
            if(painting)
            {
               this.drawLines(rowHeight, ctx, gc);
               this.drawCommit(rowHeight, ctx, gc);
            }

            // The labels start after the lane area. For example, cellWidth 2 and rowHeight 16 give
            // (2 + 1) * 16 + 10 = 58 pixels.
            x += (cellWidth + 1) * rowHeight + 10;
         }

         gc.setAntialias(SWT.ON);
         gc.setLineWidth(1);
         gc.setFont(GuiTheme.getDefault().getFont());
         Color rowColor = painting ? ctx.colorScheme.getRowColor(this, ctx.highlighted) : null;
         boolean hasHead = false;
         int labelsStart = x;
         boolean hasItems = false;
         boolean overflow = false;
         List entries = model.getRowEntries(this.style);
         List items = new ArrayList();

         entryLoop:
         for(int index = 0; index < entries.size(); ++index)
         {
            RowEntry entry = (RowEntry)entries.get(index);
            ArrayList nodes = new ArrayList();
            if(entry.isRef())
            {
               RefInfo refInfo = entry.getRefInfo();
               String name = entry.getRefName();
               // The head ref gets no node of its own here; at most one is allowed, and it is
               // drawn as a marker after all other labels.
               if(isHeadRef(entry))
               {
                  Assertions.isTrue(!hasHead);
                  hasHead = true;
               }
               else
               {
                  if(refInfo.isTag())
                  {
                     nodes.add(new CommitTextNode(refInfo, name, this, ctx));
                  }
                  else
                  {
                     nodes.add(new TextNode(refInfo, name, this, ctx));
                  }
               }
            }
            else if(entry.isBranch())
            {
               nodes.add(new ArrowNode(entry.getLane(), entry.getTargetLane(), entry.getColor(), entry.isDashed(), this, ctx));
            }
            else
            {
               LineNode lineNode;
               if(entry.isLine())
               {
                  nodes.add(new LineNode(entry.getLineLane(), entry.getLineIndex(), this, ctx));
               }
               else
               {
                  // An entry that is not a ref, branch, line or compound entry is rejected with
                  // GraphException.
                  if(!entry.isCompound())
                  {
                     throw new GraphException();
                  }

                  lineNode = new LineNode(entry.getLineLane(), entry.getLineIndex(), this, ctx);
                  ArrowNode node = new ArrowNode(entry.getLane(), entry.getTargetLane(), null, null, this, ctx);
                  // The line and the arrow are wrapped into one node, so they are placed and
                  // hit-tested together.
                  CompositeNode composite = new CompositeNode(this, this, lineNode, node);
                  composite.addChild(lineNode);
                  composite.addChild(node);
                  nodes.add(composite);
               }
            }

            for(Object item : nodes)
            {
               RowNode node = (RowNode)item;
               // Nodes are separated by a one-pixel step, except before the first.
               if(hasItems)
               {
                  ++x;
               }
               else
               {
                  hasItems = true;
               }

               int nodeX = x + 1;
               // overflow was set after the previous entry, so the first node of the next entry is
               // replaced by an ellipsis.
               if(overflow)
               {
                  // too wide: the remaining entries are collapsed into an ellipsis
                  Color moreColor = null;
                  // The ellipsis takes the node's branch colour when it is a BranchNode; otherwise
                  // it takes the colour of the last BranchNode among its direct children, falling
                  // back to the scheme's default colour.
                  if(painting)
                  {
                     moreColor = ctx.colorScheme.getDefaultColor();
                     if(node instanceof BranchNode)
                     {
                        moreColor = ((BranchNode)node).getColor();
                     }
                     else
                     {
                        Iterator childIterator = node.getChildNodes().iterator();

                        while(childIterator.hasNext())
                        {
                           RowNode child = (RowNode)childIterator.next();
                           if(child instanceof BranchNode)
                           {
                              moreColor = ((BranchNode)child).getColor();
                           }
                        }
                     }
                  }

                  (new ArrayList(nodes)).removeAll(items);
                  // The remaining entries start at the current index, so the entry that would have
                  // overflowed is also kept in the ellipsis.
                  ArrayList remaining = new ArrayList(entries.subList(index, entries.size()));
                  EllipsisNode ellipsis = new EllipsisNode(this, remaining, nodeX, rowColor, moreColor, ctx);
                  items.add(ellipsis);
                  x = ellipsis.layout(nodeX, top, rowHeight, true, ctx, gc) + 1;
                  break entryLoop;
               }

               items.add(node);
               x = node.layout(nodeX, top, rowHeight, true, ctx, gc) + 1;
            }

            // Checked after each entry. For example, with labelsStart 58 and x 270, 212 > 200
            // turns on overflow. Entries that add no nodes, such as the head ref, never trigger
            // the ellipsis.
            overflow = x - labelsStart > 200;
         }

         // Any row text is appended as a tag after the labels, even after an ellipsis.
         TextPart rowText = model.getRowText(this.style);
         if(rowText != null)
         {
            TagNode node = new TagNode(this, rowText);
            ++x;
            x = node.layout(x, top, rowHeight, true, ctx, gc);
            items.add(node);
         }

         // The head marker always goes last, after a one-pixel gap if other items came before it.
         if(hasHead)
         {
            if(hasItems)
            {
               ++x;
            }

            MoreMarker headMarker = new MoreMarker(true, this);
            x = headMarker.layout(x, top, rowHeight, true, ctx, gc);
            items.add(headMarker);
         }

         gc.setAntialias(SWT.DEFAULT);
         // Only a painting layout replaces rowItems, so hit-testing matches what was drawn and not
         // a later measure pass.
         if(painting) rowItems = items;
         return x - startX;
      }
      finally
      {
         // The font is always restored; colours and the colour scheme are touched only when
         // painting.
         if(painting)
         {
            gc.setBackground(background);
            gc.setForeground(foreground);
            ctx.colorScheme.dispose();
         }

         gc.setFont(font);
      }
   }

   /**
    * If the child link already exists, the reverse parent entry must exist too and nothing
    * changes. Otherwise both directions are added, and any link-list entry between the pair is
    * removed so the pair is held only as a regular link.
    */
   private boolean linkChild(GraphRow graph)
   {
      if(children.contains(graph))
      {
         Assertions.isTrue(graph.parents.contains(this));
         return false;
      }
      else
      {
         children.add(graph);
         Assertions.isTrue(!graph.parents.contains(this));
         graph.parents.add(this);
         if(childLinks != null)
         {
            childLinks.remove(graph);
         }

         if(graph.parentLinks != null)
         {
            graph.parentLinks.remove(this);
         }

         return true;
      }
   }

   /**
    * Adds the other row to this row's childLinks and this row to the other's parentLinks, creating
    * the lists lazily. It returns false if the entry already exists and removes any regular link
    * between the pair in the same directions.
    */
   private boolean linkParent(GraphRow parent)
   {
      if(childLinks == null) childLinks = new ArrayList();
      if(childLinks.contains(parent)) return false;
      childLinks.add(parent);
      children.remove(parent);
      if(parent.parentLinks == null) parent.parentLinks = new ArrayList();
      Assertions.isTrue(!parent.parentLinks.contains(this));
      parent.parentLinks.add(this);
      parent.parents.remove(this);
      return true;
   }

   /**
    * Each lane line adds its paths through a fresh builder that carries this row's selection and
    * highlight state. Every path is disposed at the end, including ones already drawn.
    */
   private void drawLines(int rowHeight, PaintContext ctx, org.eclipse.swt.graphics.GC gc)
   {
      if(ctx == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      gc.setAntialias(SWT.ON);
      LaneGeometry geometry = new LaneGeometry(this, rowHeight, rowHeight, ctx.x, ctx.y);
      List paths = new ArrayList();
      Iterator iterator = lines.iterator();

      while(iterator.hasNext())
      {
         LaneLink link = (LaneLink)iterator.next();
         GraphPathBuilder builder = new GraphPathBuilder(gc, ctx.colorScheme, ctx.isSelected(), ctx.highlighted);
         link.addPaths(this, geometry, builder);
         paths.addAll(builder.takePaths());
      }

      // visible paths are drawn last so they end up on top
      List visiblePaths = new ArrayList();
      Iterator pathIterator = paths.iterator();

      while(pathIterator.hasNext())
      {
         GraphPath path = (GraphPath)pathIterator.next();
         if(path.isVisible())
         {
            visiblePaths.add(path);
         }
         else
         {
            path.draw();
         }
      }

      iterator = visiblePaths.iterator();

      while(iterator.hasNext())
      {
         GraphPath path = (GraphPath)iterator.next();
         path.draw();
      }

      iterator = paths.iterator();

      while(iterator.hasNext())
      {
         GraphPath path = (GraphPath)iterator.next();
         path.dispose();
      }

   }

   private void drawCommit(int rowHeight, PaintContext ctx, org.eclipse.swt.graphics.GC gc)
   {
      if(ctx == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      Color color = ctx.colorScheme.getTextColor(this, ctx.isSelected(), ctx.highlighted);
      // The commit marker is placed at the row's width in cells. For example, width 2 and
      // rowHeight 16 put it at ctx.x + 32.
      ctx.styles.getPainter(this.style).draw(gc, rowHeight, ctx.x + this.width * rowHeight, ctx.y, color, ctx.colorScheme.getDefaultColor());
   }

   /**
    * Renders one node alone into a new image sized to its start-to-end width and its height, laid
    * out at the origin. The GC and colour scheme are released here, but the caller owns the
    * returned image.
    */
   static Image renderImage(RowNode node, PaintTarget target, Device device)
   {
      if(node == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if(target == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      if(device == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      int imageWidth = node.getEnd() - node.getStart();
      int imageHeight = node.getHeight();
      Image image = new Image(device, imageWidth, imageHeight);
      org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(image);
      target.colorScheme.initialize(device);

      try
      {
         gc.setAntialias(SWT.ON);
         gc.setLineWidth(1);
         gc.setFont(GuiTheme.getDefault().getFont());
         node.layout(0, 0, imageHeight, false, target, gc);
      }
      finally
      {
         gc.dispose();
         target.colorScheme.dispose();
      }

      return image;
   }

   /**
    * True only for a ref entry whose info exists, is marked as head, and whose name is exactly
    * "HEAD".
    */
   private static boolean isHeadRef(RowEntry entry)
   {
      if(entry == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if(!entry.isRef())
      {
         return false;
      }
      else
      {
         RefInfo refInfo = entry.getRefInfo();
         String name = entry.getRefName();
         return refInfo != null && refInfo.isHead() && "HEAD".equals(name);
      }
   }
}
