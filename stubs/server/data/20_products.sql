-- Stub server: the product catalogue.
CREATE TABLE product (
    productid INT AUTO_INCREMENT PRIMARY KEY,
    productname VARCHAR(200), description VARCHAR(1000), category VARCHAR(100), price VARCHAR(50),
    productimage1 VARCHAR(500) DEFAULT '', hst VARCHAR(50) DEFAULT '', sgst VARCHAR(20) DEFAULT '0',
    cgst VARCHAR(20) DEFAULT '0', organizationid INT, isactive INT DEFAULT 1,
    createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, updateddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

INSERT INTO product (productname, description, category, price, hst, sgst, cgst, organizationid, productimage1) VALUES
    ('Basmati Rice 5kg', 'Long grain rice', 'Grocery', '450', '1006', '2.5', '2.5', 1, 'basmati_rice.png'),
    ('Sunflower Oil 1L', 'Refined oil', 'Grocery', '160', '1512', '2.5', '2.5', 1, ''),
    ('Detergent 1kg', 'Washing powder', 'Home Care', '120', '3402', '9', '9', 1, '');
-- (the image files of the seed products are in data/images)
